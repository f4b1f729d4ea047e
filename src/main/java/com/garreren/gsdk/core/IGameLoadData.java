package com.garreren.gsdk.core;

/**
 * 读取游戏存档的回调，由支持云存档的平台使用
 */
public interface IGameLoadData {
}
