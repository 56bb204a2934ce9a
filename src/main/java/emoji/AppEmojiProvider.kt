package emoji

import com.vanniktech.emoji.EmojiProvider
import com.vanniktech.emoji.ios.IosEmojiProvider

/** The app's emoji set: the iOS emoji. */
class AppEmojiProvider : EmojiProvider by IosEmojiProvider()
