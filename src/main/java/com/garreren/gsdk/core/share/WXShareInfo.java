package com.garreren.gsdk.core.share;

/**
 * 微信分享的内容
 */
public class WXShareInfo {
}
