/*
 * The answer to signing in: the user, whether they have yet to register, the customer service's appKey, and
 * which pages of registration's questionnaire to ask (where they came from, what they look for).
 */
package com.melsatix.core.bean

import com.melsatix.core.data.db.User

data class LoginResult(
    val user: User, val newUser: Boolean, val serKey: String,
    val openSource: Boolean = false, val openStatus: Boolean = false
)
