/*
 * Declares an empty public class with no fields or methods.
 */
package com.example.xiaozhu.xztianaotestfour.utils;

public class test {
}
