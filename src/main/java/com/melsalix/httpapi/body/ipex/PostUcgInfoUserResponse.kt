/*
 * Pairs an integer code with a list of GetUserInfoData camera entries.
 */
package com.melsalix.httpapi.body.ipex

import java.util.ArrayList

class PostUcgInfoUserResponse (
    val code: Int,
    val data: ArrayList<GetUserInfoData>
)
