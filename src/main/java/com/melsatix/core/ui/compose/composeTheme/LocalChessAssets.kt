/*
 * Supplies the current chess assets through a composition local, which falls back to the dark set
 * when no provider overrides it.
 */
package com.melsatix.core.ui.compose.composeTheme

import androidx.compose.material.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.compositionLocalOf

val MaterialTheme.chessAssets: ChessAssets
    @Composable
    get() = LocalChessAssets.current

var LocalChessAssets=compositionLocalOf<ChessAssets>{ DarkChess }
