/*
 * A quiz question whose findAnswerIndex returns the position of the first option whose answer
 * equals this answer. For example, answer 2 with options 1, 2, 3 gives 1, and a null options list
 * gives 0.
 */
package com.solmenix.jdtkwzniu.net.bean

data class AnswerListBean(
    val id: String,
    val media: List<String>?,
    val options: List<AnswerListOptionBean>?,
    val answer: Int,
    val title: String
) {
    fun findAnswerIndex(): Int {
        // Falls back to 0 when no option matches
        options?.forEachIndexed { index, option ->
            if (option != null && option.answer == answer) {
                return index
            }
        }
        return 0
    }
}
