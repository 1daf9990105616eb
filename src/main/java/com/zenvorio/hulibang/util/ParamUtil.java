/*
 * Collects string name-value pairs through a static factory, with addParam returning the same
 * instance so calls chain, while setParamsMap swaps in a caller's map.
 */
package com.zenvorio.hulibang.util;

import java.util.HashMap;
import java.util.Map;

public class ParamUtil {
	private Map<String , String> map = new HashMap<String, String>();
	
	private ParamUtil() {  
        } 
	
	public static ParamUtil getNewInstance(){
		return new ParamUtil();
	}
	
	public ParamUtil addParam(String name,String value)
	{
		// An empty value drops the pair entirely, and a repeated name overwrites its earlier
		// value.
		if(StringUtil.isNotEmpty(value))
		{
			map.put(name, value);
		}
		return this;
	}

	public void setParamsMap(Map<String, String> paramsMap) {
		this.map = paramsMap;
	}
	
	public Map<String, String> getResultParamsMap(){
		return new HashMap<String, String>();
	}

}
