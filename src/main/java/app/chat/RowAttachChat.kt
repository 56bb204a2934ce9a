package app.chat

/**
 * Row attach holder
 */

data class RowAttachChat(var id: String = "", var bgResource: Int = 0,
                         var iconResource: Int = 0, var title: String = "")
