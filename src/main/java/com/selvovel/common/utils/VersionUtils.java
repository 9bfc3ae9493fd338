/*
 * Compares version strings: checkVersion2 tells only whether two non-empty strings differ, while
 * checkVersion trims both strings and compares their dot-separated segments as integers.
 */
package com.selvovel.common.utils;

public class VersionUtils {

	public static boolean checkVersion2(String newVsnCode, String oldVsnCode)
	{
		if(null == newVsnCode || null == oldVsnCode || newVsnCode.length()<1 || oldVsnCode.length()<1) return false;
		// Case is ignored and no order is implied, so "1.2" against "1.3" and "1.3" against "1.2"
		// both return true.
		return !newVsnCode.equalsIgnoreCase(oldVsnCode);
	}



	/**
	 * 比较 新版本与旧版本号
	 * @param tarVersion 新版本号
	 * @param oriVersion 旧版本号
	 */
	public static boolean checkVersion(String tarVersion, String oriVersion){

		if(tarVersion == null || oriVersion == null) return false;

		if(tarVersion.toUpperCase().startsWith("")) {

			tarVersion = tarVersion.substring(1);

		}
		if(oriVersion.toUpperCase().startsWith("")) {

			oriVersion = oriVersion.substring(1);

		}

		// Only the part before the first underscore is kept, unless that underscore is at index 0.
		int iswitch = tarVersion.indexOf("_");
		int iswitch2 = oriVersion.indexOf("_");

		int a=(int) (iswitch>0?iswitch:tarVersion.length()) ;
		int b=(int) (iswitch2>0?iswitch2:oriVersion.length()) ;

		tarVersion = tarVersion.substring(0, a);
		oriVersion = oriVersion.substring(0, b);

		// 先正则判断格式
		String pattern = "";
		if(!tarVersion.matches(pattern)) return false ;
		if(!oriVersion.matches(pattern)) return false;

		String[] tarVersionNumbers = tarVersion.split("\\.");
		String[] oriVersionNumbers = oriVersion.split("\\.");
		int pos = 0 ;
		//取出最小值；
		int minLen = Math.min(tarVersionNumbers.length, oriVersionNumbers.length);
		//依次对比；
		while(pos < minLen){
			try {
				// The first unequal segment pair decides: segments 10 and 9 make the first string
				// newer; a segment that fails to parse is skipped.
				int differ = Integer.parseInt(tarVersionNumbers[pos]) - Integer.parseInt(oriVersionNumbers[pos]);
				if(differ != 0){
					if(differ>0){
						return true;
					}else{
						return false;
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			pos ++;
		}
		//最小版本号长度相同，则比较长度
		if(tarVersionNumbers.length > oriVersionNumbers.length){
			return true ;
		}
		return false;
	}



}
