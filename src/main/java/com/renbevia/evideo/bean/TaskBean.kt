/*
 * Parsed task-center answer: account figures as strings and up to ten task rows in fixed slots.
 * Because every parameter has a default, Kotlin gives these classes a no-argument constructor that
 * Gson uses, so keys absent from the answer keep null or 0.
 */
package com.renbevia.evideo.bean

class TaskBean(
    val balance: String? = null,
    val coin: String? = null,
    val describe: String? = null,
    val nickname: String? = null,
    val task_1: TaskItem? = null,
    val task_2: TaskItem? = null,
    val task_3: TaskItem? = null,
    val task_4: TaskItem? = null,
    val task_5: TaskItem? = null,
    val task_6: TaskItem? = null,
    val task_7: TaskItem? = null,
    val task_8: TaskItem? = null,
    val task_9: TaskItem? = null,
    val task_10: TaskItem? = null
) {
    /**
     * One task row; its integer fields read 0 and its strings null whenever the backend leaves
     * them out.
     */
    class TaskItem(
        val id: Int = 0,
        val title: String? = null,
        val describe: String? = null,
        val num: Int = 0,
        val total_num: Int = 0,
        val is_receive_task: Int = 0,
        val is_complete: Int = 0,
        val is_receive: Int = 0,
        val sign_in_day: Int = 0,
        val p_invite_code: String? = null,
        val download_url: String? = null
    )
}
