/*
 * Empty interface; Noop implements it and is the manager's default hook.
 */
package com.tencent.hy.module.fansteam;

public interface Hook
{
    public static final class Noop implements Hook
    {
    }
}
