/*
 * A singleton light chess asset set, adding nothing to the interface.
 */
package com.melsatix.core.ui.compose.composeTheme

object LightChess : ChessAssets {

}
