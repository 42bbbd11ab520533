/*
 * A poster loaded from its address (grey until it arrives), the message dialog of the Find screen and the
 * Profile tab's page.
 */
package com.sollelin.composemovie.ui

import androidx.annotation.StringRes
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material.AlertDialog
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.material.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import coil.compose.rememberImagePainter
import com.sollelin.composemovie.bean.Account

@Composable
fun LoadImage(url: String, descriptor: String, modifier: Modifier, contentScale: ContentScale) {
    // The light grey background shows until the painter draws the loaded image.
    Image(
        painter = rememberImagePainter(url),
        contentDescription = descriptor,
        modifier = modifier.background(Color.LightGray),
        contentScale = contentScale
    )
}

@Composable
fun ShowDialog(@StringRes title: Int, @StringRes message: Int) {
    // Remembered, so the dialog shows once per entry into composition; after it is dismissed it
    // stays hidden while this call stays composed.
    var showing by remember { mutableStateOf(true) }
    if (showing) {
        AlertDialog(
            onDismissRequest = { showing = false },
            title = { Text(stringResource(title)) },
            text = { Text(stringResource(message)) },
            confirmButton = { TextButton(onClick = { showing = false }) { Text(stringResource(android.R.string.ok)) } }
        )
    }
}

@Composable
fun Profile(account: Account) {
    // The column is centred across the full width, with 24dp padding on every side.
    Column(Modifier.fillMaxWidth().padding(24.dp), horizontalAlignment = Alignment.CenterHorizontally) {
        // The icon is cut to a 96dp circle, and the account name doubles as its content
        // description.
        Image(painterResource(account.icon), account.name, Modifier.size(96.dp).clip(CircleShape))
        Spacer(Modifier.height(12.dp))
        Text(account.name, style = MaterialTheme.typography.h6)
        Text(account.email, style = MaterialTheme.typography.body2)
    }
}
