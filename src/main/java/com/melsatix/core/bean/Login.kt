/*
 * The answer to signing in: the user, whether they have yet to register, and the customer service's appKey.
 */
package com.melsatix.core.bean

import com.melsatix.core.data.db.User

data class LoginResult(val user: User, val newUser: Boolean, val serKey: String)
