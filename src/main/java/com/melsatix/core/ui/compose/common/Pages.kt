/*
 * The states of a list page: loading, empty, and the footers of a list that loads more as it scrolls (loading,
 * nothing more, pull up for more).
 */
package com.melsatix.core.ui.compose.common

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material.CircularProgressIndicator
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.melsatix.core.ui.compose.composeTheme.color99

@Composable
fun LoadingPage() {
    Box(Modifier.fillMaxSize(), contentAlignment = Alignment.Center) {
        Column(horizontalAlignment = Alignment.CenterHorizontally) {
            CircularProgressIndicator(Modifier.size(36.dp))
            Spacer(Modifier.height(12.dp))
            Text("加载中...", color = color99, fontSize = 14.sp)
        }
    }
}

@Composable
fun EmptyPage() {
    Box(Modifier.fillMaxSize().padding(top = 80.dp), contentAlignment = Alignment.TopCenter) {
        Text("暂无数据", color = color99, fontSize = 14.sp)
    }
}

@Composable
private fun Footer(text: String, loading: Boolean = false) {
    Row(Modifier.fillMaxWidth().padding(vertical = 12.dp), Arrangement.Center, Alignment.CenterVertically) {
        if (loading) {
            CircularProgressIndicator(Modifier.size(16.dp), strokeWidth = 2.dp)
            Spacer(Modifier.width(8.dp))
        }
        Text(text, color = color99, fontSize = 13.sp)
    }
}

@Composable
fun LoadingFooter() = Footer("加载中...", loading = true)

@Composable
fun NoMoreFooter() = Footer("没有更多了")

@Composable
fun SwipeLoadFooter() = Footer("上拉加载更多")

/** What shows above a list while it refreshes. */
@Composable
fun Refresh() = Footer("刷新中...", loading = true)

/** What shows below a list while it loads more. */
@Composable
fun LoadMore() = LoadingFooter()
