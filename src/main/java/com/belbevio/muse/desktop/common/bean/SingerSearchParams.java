package com.belbevio.muse.desktop.common.bean;

/**
 * What a singer list shows: singers matching keyword (of keyword_type) and of singer_type.
 */
public class SingerSearchParams {
    public String keyword;
    public int keyword_type;
    public int singer_type;
}
