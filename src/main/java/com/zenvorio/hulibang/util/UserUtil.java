/*
 * Keeps the logged-in user and per-type lists of preferred nurses in private SharedPreferences.
 * The user is a raw JSON string under key "json" in the "userdata" file: setUser stores it,
 * clearUser blanks it, checkUser treats any non-empty text as logged in, and both getUser
 * overloads parse it. Each preferred list is a Gson array of DataUser under key "value" in a file
 * named "topUsers" plus the type number. The add, count, lookup, delete and id methods all read
 * through getTopUser, and changes persist by rewriting the whole list through setTopUser. setValue
 * and getValue reuse the "value" key in any named file.
 */
package com.zenvorio.hulibang.util;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.zenvorio.hulibang.pojo.DataUser;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class UserUtil {
	//判断是否登陆
	public boolean checkUser(Activity activity){
		boolean isYes = true ; 
		SharedPreferences sp = activity.getSharedPreferences("userdata", Context.MODE_PRIVATE);
		String json = sp.getString("json", "");
		// Only an exact empty string means logged out, so any other stored text counts as logged
		// in, even text that is not valid JSON.
		if(json.equals("")){
			isYes = false;
		}
		return isYes;
	}
		
	//用户登录成功后 调用此方法
	public void setUser(String res,Activity activity){
		SharedPreferences preferences = activity.getSharedPreferences("userdata", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = preferences.edit();
		editor.putString("json", res);
		// commit writes synchronously, so a checkUser call right after this sees the new value.
		editor.commit();
	}
	
	
	public JSONObject getUser(Activity activity){
		SharedPreferences sp = activity.getSharedPreferences("userdata", Context.MODE_PRIVATE);
		String json = sp.getString("json", "");
		JSONObject jsonObject = null ;
		try {
			// When nothing is stored, the empty string is not valid JSON and the caught
			// JSONException leaves null, so callers must handle null as "no user".
			jsonObject = new JSONObject(json);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return jsonObject;
	}
	
	//喜欢一个护士
	public void addTopUser(String res,Activity activity,int type){
		Gson gson = new Gson();
		DataUser du = gson.fromJson(res, DataUser.class);
		Log.v("DataUser", "DataUser="+du.getName());
		List<DataUser> list = getTopUser(activity,type);
		if(list==null){
			list = new ArrayList<DataUser>();
		}else{
			Log.v("DataUser", "DataUser listCount="+list.size());
			// A size above 4 refuses, which caps the list at five. With five stored, the toast
			// shows and nothing is saved. With four, the fifth is appended. No id check is made
			// here, so the same nurse can be added twice.
			if(list.size()>4){
				new Util(activity).toast("操作失败！最多可优先5个护理员");
				return;
			}
		}
		
		list.add(du);
		String json = gson.toJson(list);
		// The whole list is rewritten as one JSON array.
		setTopUser(json, activity, type);
	}
	//保存喜欢列表
	public void setTopUser(String json,Activity activity,int type){
		// type keeps the lists apart: type 2 uses the file "topUsers2".
		SharedPreferences preferences = activity.getSharedPreferences("topUsers" + type, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = preferences.edit();
		editor.putString("value", json);
		editor.commit();
	}
	//获取喜欢列表个数
	public int getTopUserCount(Activity activity,int type){
		List<DataUser> list = getTopUser(activity,type);
		if(list==null){
			return 0;
		}
		return list.size();
	}
	//判断是否存在该护士
	public boolean isHadTopUser(Activity activity,int id,int type){
		boolean isYes = false;
		List<DataUser> list = getTopUser(activity,type);
		if(list!=null){
			for(int i=0;i<list.size();i++){
				DataUser du=list.get(i);
				// Matches on id only; the other fields of the stored copy are not compared.
				if(du.getId()==id){
					isYes=true;
					break;
				}
			}
		}
		return isYes;
	}
	//获取喜欢列表
	public List<DataUser> getTopUser(Activity activity,int type){
		SharedPreferences sp = activity.getSharedPreferences("topUsers" + type, Context.MODE_PRIVATE);
		String json = sp.getString("value", "");
		List<DataUser> list = null;
		// A missing key gives the "" default, and Gson returns null for empty input. Before any
		// save, or after clearTopUser, the result is therefore null rather than an empty list, and
		// every caller checks for null.
		if(json!=null){
			Gson gson = new Gson();
			list = gson.fromJson(json, new TypeToken<List<DataUser>>(){}.getType());
		}
		return list;
	}
	//删除一个护士
	public void deleteTopUser(Activity activity,int id,int type){
		List<DataUser> list = getTopUser(activity,type);
		if(list!=null){
			// After remove(i) the next element shifts into index i, so i steps back to check it
			// too and every match goes.
			for(int i=0;i<list.size();i++){
				DataUser du=list.get(i);
				if(du.getId()==id){
					list.remove(i);
					i--;
				}
			}
			Gson gson = new Gson();
			String json = gson.toJson(list);
			// The list is written back even when no id matched.
			setTopUser(json, activity, type);
		}
	}
	//获取优选护理员ids
	public String getTopUserIds(Activity activity,int type){
		List<DataUser> list = getTopUser(activity,type);
		String ids = "";
		if(list!=null){
			for(int i=0;i<list.size();i++){
				DataUser du=list.get(i);
				// Each id gets a trailing comma: ids 3 and 7 give "3,7,", and an absent list gives
				// "".
				ids += du.getId()+",";
			}
		}
		return ids;
	}
	
	//清空喜欢列表
	public void clearTopUser(Activity activity,int type){
		SharedPreferences sp = activity.getSharedPreferences("topUsers" + type, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sp.edit();
		// Blanking to "" rather than removing the key still makes getTopUser return null.
		editor.putString("value","");
		editor.commit();
	}
	
	//注销登录后 调用此方法
	public void clearUser(Activity activity){
		SharedPreferences preferences = activity.getSharedPreferences("userdata", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = preferences.edit();
		editor.putString("json", "");
		editor.commit();
	}
	
	//保存一些值
	public void setValue(String str,String name,Activity activity){
		SharedPreferences preferences = activity.getSharedPreferences(name, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = preferences.edit();
		editor.putString("value", str);
		editor.commit();
	}
	
	public String getValue(String name,Activity activity){
		SharedPreferences sp = activity.getSharedPreferences(name, Context.MODE_PRIVATE);
		String value = sp.getString("value", "");
		if(value==null){
			value = null;
		}
		return value;
	}
	
	/**
	 * Same parsing as the Activity overload, but callable from any Context, such as a service.
	 */
	public JSONObject getUser(Context context){
		SharedPreferences sp = context.getSharedPreferences("userdata", Context.MODE_PRIVATE);
		String json = sp.getString("json", "");
		JSONObject jsonObject = null ;
		try {
			jsonObject = new JSONObject(json);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return jsonObject;
	}
	
}
