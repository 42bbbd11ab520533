/*
 * Declares the app's Application subclass, which adds no behaviour of its own.
 */
package com.sollelin.composemovie

import android.app.Application

class ComposeMovieApplication : Application()
