/*
 * A bare one-line text field with a hint, for inputs drawn inside the screen's own box.
 */
package com.melsatix.core.ui.compose.common

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.text.BasicTextField
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.TextStyle

@Composable
fun InputEditText(
    value: String,
    modifier: Modifier = Modifier,
    onValueChange: (String) -> Unit,
    textStyle: TextStyle = TextStyle.Default,
    hintStyle: TextStyle = textStyle,
    hint: String = "",
    singleLine: Boolean = true
) {
    // hintStyle defaults to textStyle, so the hint looks like the text unless it is styled
    // separately.
    BasicTextField(value, onValueChange, modifier, textStyle = textStyle, singleLine = singleLine, decorationBox = { field ->
        Box {
            // The hint shows only while value is empty. It sits in the same Box, under the field,
            // so typing replaces it.
            if (value.isEmpty()) Text(hint, style = hintStyle)
            field()
        }
    })
}
