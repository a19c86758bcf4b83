/*
 * Holds one public mutable category string; the no-argument constructor leaves it null.
 */
package com.weldanor.app.adapter;

public class HomeItemData {

    public String category;

    public HomeItemData() {

    }

}
