/*
 * Holds one constant, a permission name string, inside a nested permission class.
 */
package com.example.xiaozhu.xztianaotestfour;

public final class Manifest {

    public static final class permission {
        /**
         * 自定义接收自己应用内广播的权限
         */
        public static final String JPUSH_MESSAGE ="org.hao.menae.permission.JPUSH_MESSAGE";
    }

}
