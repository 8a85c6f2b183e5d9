package com.tencent.hy.common.widget.combo;

/**
 * The live room's combo controller under the name the chat controller gives it; all of it is
 * {@link ComboGiftController}.
 */
public final class ComboController extends ComboGiftController {
}
