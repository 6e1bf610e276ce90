/*
 * Declares an empty class that has no fields or methods.
 */
package com.welmelor.app.family.adapter;

public class SmartEquipmentGridAdapter {
}
