package com.brivaria.ggplay.tw;

/**
 * 自动生成的辅助类，用于引用资源。
 */
public final class Manifest {
	
	/**
	 * 应用授权。
	 */
    public static final class permission {
    	/**
    	 * 应用授权。
    	 */
        public static final String C2D_MESSAGE = "om.brivaria.ggplay.tw.permission.C2D_MESSAGE";
    }
}
