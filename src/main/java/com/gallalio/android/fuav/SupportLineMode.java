package com.gallalio.android.fuav;

/**
 * Modes of the support line view; its constructors start in VIEW.
 */
public enum SupportLineMode {
    VIEW,   // 查看模式
    EDIT    // 编辑模式
}
