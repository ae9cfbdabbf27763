/*
 * Holds one static selectTabInterface reference, which stays null until some code assigns it.
 */
package com.quanenia.user006test.timetracking.util;

public class InterfaceUtils  {
   public static  selectTabInterface tabInterface;
}
