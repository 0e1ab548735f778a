package com.brivaria.ggplay.sea;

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
        public static final String XGPUSH_RECEIVE = "brasaria_package_name.permission.XGPUSH_RECEIVE";
    }
}
