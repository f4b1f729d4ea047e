/*
 * One process-wide static flag, true by default and writable from anywhere.
 */
package com.telnorel.base.util;

/**
 * 记录当前渠道是否使用外网服务
 */
public class JudgeInternal
{
	public static boolean isNetWork = true;
}
