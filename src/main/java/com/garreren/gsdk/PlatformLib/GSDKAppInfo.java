package com.garreren.gsdk.PlatformLib;

/**
 * 游戏与渠道的配置信息，来自AndroidManifest的meta-data
 */
public class GSDKAppInfo
{
    public String Package_VersionName;
    public int Package_VersionCode;
    public String GSDK_ChannelID;
    public String GSDK_ChannelName;
    public String GSDK_PayCallbackURL;
    public String GSDK_PackageName;
    public String GSDK_GameName;
    public String GSDK_GameID;
    public String GSDK_AuthKey;
    public String GSDK_PayKey;
}
