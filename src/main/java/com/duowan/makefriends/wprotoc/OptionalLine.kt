/*
 * Holds one optional field's privacy flag, type, name, line index and indent.
 */
package com.duowan.makefriends.wprotoc

data class OptionalLine(
        val isPrivate: Boolean,
        val type: String,
        val name: String,
        val lineNum: Int,
        val spaceNum: Int
)
