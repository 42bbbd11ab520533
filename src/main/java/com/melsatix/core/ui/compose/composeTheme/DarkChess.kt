/*
 * A singleton dark chess asset set, used as the composition-local default.
 */
package com.melsatix.core.ui.compose.composeTheme

object DarkChess : ChessAssets {

}
