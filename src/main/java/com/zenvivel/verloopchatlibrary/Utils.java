package com.zenvivel.verloopchatlibrary;

/**
 * Holds no helpers yet; ZenvivelChatClass only keeps an instance.
 */
class Utils {
}
