/*
 * Sorts AreaBean items by their firstChar string for an alphabetic index, placing "@" before every
 * letter and "#" after every letter.
 */
package com.weldanor.app.utils;

import com.weldanor.app.bean.AreaBean;

import java.util.Comparator;

public class PinyinComparator implements Comparator<AreaBean> {

	public int compare(AreaBean o1, AreaBean o2) {
		//这里主要是用来对ListView里面的数据根据ABCDEFG...来排序
		if (o1.firstChar.equals(o2.firstChar)){
			return 0;
		}else if (o1.firstChar.equals("@")||o2.firstChar.equals("#")){
			return -1;
		}else if (o1.firstChar.equals("#")||o2.firstChar.equals("@")){
			return 1;
		}else {
			return o1.firstChar.compareTo(o2.firstChar);
		}
	}

}
