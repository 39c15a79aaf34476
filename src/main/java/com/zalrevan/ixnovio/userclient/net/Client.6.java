package com.zalrevan.ixnovio.userclient.net;

import android.content.Context;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.zalrevan.ixnovio.activity.data.PingJiaData;
import com.zalrevan.ixnovio.parse.PingJiaParse;
import com.zalrevan.ixnovio.userclient.common.Function;
import com.zalrevan.ixnovio.userclient.data.HttpStatus;
import com.zalrevan.ixnovio.userclient.data.ResultData;
import com.zalrevan.ixnovio.userclient.data.SmkCzData;
import com.ixnovio.data.CommonData;
import com.ixnovio.data.ForgetPswdFirstData;
import com.ixnovio.data.MiBaoData;
import com.torteBex.md5.DES;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.entity.mime.content.StringBody;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 *  服务器的一些业务操作类Client
 */
public class Client {

    public ResultData PingJia(int grabtype,int minid,int maxid,JSONArray essayclassify,JSONArray service,
    		JSONArray LTags,int userid,int qty,int direction,Context context) 
    {
    	
        ResultData result = new ResultData();
        
        JSONObject om = API.getPingJiaJson(grabtype,minid,maxid,essayclassify,service,LTags,userid,qty,direction,context);
        HttpStatus status = Http.doPost("http://api.example:10010/RT_V2.0/route.do", new DES().encrypt(om.toString()), Function.isCMWAP(context));
        if (status.code == 200) 
        {
            try 
            {
                String content = new String(status.result, "UTF-8");
                result.status = getStatus(content,status.code,context);
                if (result.status.code == 0) {
                    JSONObject jsonResult = new JSONObject(content);
                    JSONObject objBody = jsonResult.isNull("body") == true ? new JSONObject() : jsonResult.getJSONObject("body");
                    List<Object> list = new ArrayList<Object>();
                    JSONArray datas = objBody.isNull("commentlist") ? new JSONArray() : objBody.getJSONArray("commentlist");
                    if(datas!=null && datas.length() > 0)
                    {
                    	int size = datas.length();
                        PingJiaParse pp = new PingJiaParse();
                        for(int i = 0; i < size; i++)
                        {
                        	list.add(pp.Parse(datas.getJSONObject(i)));
                        }
                    	result.list = list;
                    }
                    else
                    	result.list = null;
                }
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
                result.status = getStatus("",status.code,context);
            } catch (JSONException e) {
                e.printStackTrace();
                result.status = getStatus("",status.code,context);
            }
        } else {
        	result.status = getStatus(null,status.code,context);
        }
    	
        return result;
    }
    
    public ResultData PingJiaBrowse(int grabtype,int minid,int maxid,int qty,Context context) 
    {
    	
        ResultData result = new ResultData();
        
        JSONObject om = API.getPingJiaMSGJson(grabtype,minid,maxid,qty,context);
        HttpStatus status = Http.doPost("http://api.example:10010/RT_V2.0/route.do", new DES().encrypt(om.toString()), Function.isCMWAP(context));
        if (status.code == 200) 
        {
            try 
            {
                String content = new String(status.result, "UTF-8");
                System.out.println("content:" + content);
                result.status = getStatus(content,status.code,context);
                if (result.status.code == 0) {
                    JSONObject jsonResult = new JSONObject(content);
                    JSONObject objBody = jsonResult.isNull("body") == true ? new JSONObject() : jsonResult.getJSONObject("body");
                    List<Object> list = new ArrayList<Object>();
                    JSONArray datas = objBody.isNull("commentlist") ? new JSONArray() : objBody.getJSONArray("commentlist");
                    result.commonNumber = objBody.isNull("total") ? 0 : objBody.getInt("total");
                    PingJiaData obj = new PingJiaData();
                    if(datas!=null && datas.length() > 0)
                    {
                    	int size = datas.length();
                        PingJiaParse pp = new PingJiaParse();
                        for(int i = 0; i < size; i++)
                        {
                        	list.add(pp.Parse(datas.getJSONObject(i)));
                        }
                    	result.list = list;
                    }
                    else
                    	result.list = null;
                }
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
                result.status = getStatus("",status.code,context);
            } catch (JSONException e) {
                e.printStackTrace();
                result.status = getStatus("",status.code,context);
            }
        } else {
        	result.status = getStatus(null,status.code,context);
        }
    	
        return result;
    	
    }
    
    public ResultData LuYinFileUpload(int userid, JSONObject params,List<String> pathlist,Context context)
    {
    	ResultData result = new ResultData();
        JSONObject om = API.getUploadLuYinJson(userid,params,context);
    	MultipartEntity mpEntity = new MultipartEntity();
    	try 
    	{
    		if (pathlist != null && pathlist.size() > 0) 
    		{
    			int size = pathlist.size();
    			for(int i=0;i<size;i++)
    			{
    				String imagePath = pathlist.get(i);
        			File file= new File(imagePath);
        			mpEntity.addPart("file"+(i+1), new FileBody(file));
    			}
    			
    		}

            mpEntity.addPart("params",new StringBody(new DES().encrypt(om.toString())));
        }
    	catch (UnsupportedEncodingException e1)
    	{
                e1.printStackTrace();
        }
    	
        HttpStatus status = Http.doPost("http://api.example:10010/RT_V2.0/upload.do?type=1", mpEntity, Function.isCMWAP(context));
        if (status.code == 200) 
        {
            try 
            {
                String content = new String(status.result, "UTF-8");
                result.status = getStatus(content,status.code,context);
                if (result.status.code == 0) {
                	List<Object> _list = new ArrayList<Object>();
                	JSONObject jsonResult = new JSONObject(content);
                    JSONObject objHead = jsonResult.isNull("head") == true ? new JSONObject() : jsonResult.getJSONObject("head");
                    JSONObject objBody = jsonResult.isNull("body") == true ? new JSONObject() : jsonResult.getJSONObject("body");
                    JSONArray datas = objBody.isNull("imgs") ? new JSONArray() : objBody.getJSONArray("imgs");
                    CommonData _obj = new CommonData();
                    _obj.code = objHead.optString("code");
                    _obj.text = objHead.optString("text");
                    result.obj = _obj;
                    if(objBody != null && datas.length() > 0)
                    {
                        int size = datas.length();
                        for(int i = 0; i < size; i++)
                        {
                            JSONObject imgobj = datas.getJSONObject(i);
                            Map<String,Object> imgmap = new HashMap<String, Object>();
                            imgmap.put("imgid", imgobj.isNull("imgid") == true ? "" :""+imgobj.getInt("imgid"));
                            imgmap.put("imgname", imgobj.isNull("imgname") == true ? "" :imgobj.getString("imgname"));
                            imgmap.put("imgurl", imgobj.isNull("imgurl") == true ? "" :imgobj.getString("imgurl"));
                            _list.add(imgmap);
                            Log.i("info"," client  _list:"+_list);
                        }
                    }

                    result.list = _list;
                }
                else
                {
                	result.list = null;
                }
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
                result.status = getStatus("",status.code,context);
            } catch (JSONException e) {
                e.printStackTrace();
                result.status = getStatus("",status.code,context);
            }
        } else {
        	result.status = getStatus(null,status.code,context);
        }
    	
        return result;

    }
    
    public ResultData setPswdData(String newpwd,String oldpwd, String affirmnewpwd,Context context)
    {
    	ResultData result = new ResultData();
    	JSONObject object = API.setPswdJsonData(newpwd,oldpwd,affirmnewpwd,context);
    	HttpStatus status = Http.doPost("http://api.example:10010/RT_V2.0/route.do", new DES().encrypt(object.toString()), Function.isCMWAP(context));
    	if (status.code == 200) 
    	{
    		try 
    		{
                String content = new String(status.result, "UTF-8");
                System.out.println("content:" + content);
                result.status = getStatus(content,status.code,context);
                if (result.status.code == 0) {
                    JSONObject jsonResult = new JSONObject(content);
                    JSONObject objHead = jsonResult.isNull("head") ? new JSONObject() : jsonResult.getJSONObject("head");
                    CommonData obj = JSON.parseObject(objHead.toString(), CommonData.class);
                    result.objHead = obj;
                }
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
                result.status = getStatus("",status.code,context);
            } catch (JSONException e) {
                e.printStackTrace();
                result.status = getStatus("",status.code,context);
            }
			
		} else {
			result.status = getStatus(null,status.code,context);
		}
    	return result;
    }
    
    public ResultData getMiBaoData(String mobile,Context context)
    {
    	ResultData result = new ResultData();
    	JSONObject object = API.getMiBaoJsonData(mobile,context);
    	HttpStatus status = Http.doPost("http://api.example:10010/RT_V2.0/route.do", new DES().encrypt(object.toString()), Function.isCMWAP(context));
    	if (status.code == 200) 
    	{
    		try 
    		{
                String content = new String(status.result, "UTF-8");
                System.out.println("content:" + content);
                result.status = getStatus(content,status.code,context);
                if (result.status.code == 0) {
                    JSONObject jsonResult = new JSONObject(content);
                    JSONObject objHead = jsonResult.isNull("head") ? new JSONObject() : jsonResult.getJSONObject("head");
                    JSONObject objBody = jsonResult.isNull("body") ? new JSONObject() : jsonResult.getJSONObject("body");
                    CommonData objh = JSON.parseObject(objHead.toString(), CommonData.class);
                    MiBaoData objb = JSON.parseObject(objBody.toString(), MiBaoData.class);
                    result.objHead = objh;
                    result.obj = objb;
                }
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
                result.status = getStatus("",status.code,context);
            } catch (JSONException e) {
                e.printStackTrace();
                result.status = getStatus("",status.code,context);
            }
			
		} else {
			result.status = getStatus(null,status.code,context);
		}
    	return result;
    }
    
    public ResultData miBaoSecondData(String question1,String answer1,String question2,String answer2,Context context)
    {
    	ResultData result = new ResultData();
    	JSONObject object = API.miBaoSecondJsonData(question1,answer1,question2,answer2,context);
    	HttpStatus status = Http.doPost("http://api.example:10010/RT_V2.0/route.do", new DES().encrypt(object.toString()), Function.isCMWAP(context));
    	if (status.code == 200) 
    	{
    		try 
    		{
                String content = new String(status.result, "UTF-8");
                System.out.println("content:" + content);
                result.status = getStatus(content,status.code,context);
                if (result.status.code == 0) {
                    JSONObject jsonResult = new JSONObject(content);
                    JSONObject objHead = jsonResult.isNull("head") ? new JSONObject() : jsonResult.getJSONObject("head");
                    CommonData objh = JSON.parseObject(objHead.toString(), CommonData.class);
                    result.objHead = objh;
                }
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
                result.status = getStatus("",status.code,context);
            } catch (JSONException e) {
                e.printStackTrace();
                result.status = getStatus("",status.code,context);
            }
			
		} else {
			result.status = getStatus(null,status.code,context);
		}
    	return result;
    }
    
    public ResultData getSmkRechargeData(int userid,int minrechargeid,int qty,Context context)
    {
    	ResultData result = new ResultData();
    	JSONObject object = API.getSmkRechargeJsonData(userid,minrechargeid,qty,context);
    	HttpStatus status = Http.doPost("http://api.example:10010/RT_V2.0/route.do", new DES().encrypt(object.toString()), Function.isCMWAP(context));
    	if (status.code == 200) 
    	{
    		try 
    		{
                String content = new String(status.result, "UTF-8");
                System.out.println("content:" + content);
                result.status = getStatus(content,status.code,context);
                if (result.status.code == 0) {
                    JSONObject jsonResult = new JSONObject(content);
                    JSONObject objHead = jsonResult.isNull("head") ? new JSONObject() : jsonResult.getJSONObject("head");
                    JSONObject objBody = jsonResult.isNull("body") ? new JSONObject() : jsonResult.getJSONObject("body");
                    JSONArray datas = objBody.isNull("datas") ? new JSONArray() : objBody.getJSONArray("datas");
                    CommonData objh = JSON.parseObject(objHead.toString(), CommonData.class);
                    List list = JSON.parseArray(datas.toString(), SmkCzData.class);
                    result.objHead = objh;
                    result.list = list;
                }
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
                result.status = getStatus("",status.code,context);
            } catch (JSONException e) {
                e.printStackTrace();
                result.status = getStatus("",status.code,context);
            }
			
		} else {
			result.status = getStatus(null,status.code,context);
		}
    	return result;
    }
    
    public ResultData getForgetPswdFirstData(String username,String mobile,String verifycode,Context context)
    {
    	ResultData result = new ResultData();
    	JSONObject object = API.getForgetPswdFirstJsonData(username,mobile,verifycode,context);
    	HttpStatus status = Http.doPost("http://api.example:10010/RT_V2.0/route.do", new DES().encrypt(object.toString()), Function.isCMWAP(context));
    	if (status.code == 200) 
    	{
    		try 
    		{
                String content = new String(status.result, "UTF-8");
                System.out.println("content:" + content);
                result.status = getStatus(content,status.code,context);
                if (result.status.code == 0) {
                    JSONObject jsonResult = new JSONObject(content);
                    JSONObject objHead = jsonResult.isNull("head") ? new JSONObject() : jsonResult.getJSONObject("head");
                    JSONObject objBody = jsonResult.isNull("body") ? new JSONObject() : jsonResult.getJSONObject("body");
                    CommonData objh = JSON.parseObject(objHead.toString(), CommonData.class);
                    ForgetPswdFirstData objb = JSON.parseObject(objBody.toString(), ForgetPswdFirstData.class);
                    result.objHead = objh;
                    result.obj = objb;
                }
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
                result.status = getStatus("",status.code,context);
            } catch (JSONException e) {
                e.printStackTrace();
                result.status = getStatus("",status.code,context);
            }
			
		} else {
			result.status = getStatus(null,status.code,context);
		}
    	return result;
    }
    
    public ResultData getForgetPswdSecondData(String userports,String spotspot,Context context)
    {
    	ResultData result = new ResultData();
    	JSONObject object = API.getForgetPswdSecondJsonData(userports,spotspot,context);
    	HttpStatus status = Http.doPost("http://api.example:10010/RT_V2.0/route.do", new DES().encrypt(object.toString()), Function.isCMWAP(context));
    	if (status.code == 200) 
    	{
    		try 
    		{
                String content = new String(status.result, "UTF-8");
                System.out.println("content:" + content);
                result.status = getStatus(content,status.code,context);
                if (result.status.code == 0) {
                    JSONObject jsonResult = new JSONObject(content);
                    JSONObject objHead = jsonResult.isNull("head") ? new JSONObject() : jsonResult.getJSONObject("head");
                    CommonData objh = JSON.parseObject(objHead.toString(), CommonData.class);
                    result.objHead = objh;
                }
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
                result.status = getStatus("",status.code,context);
            } catch (JSONException e) {
                e.printStackTrace();
                result.status = getStatus("",status.code,context);
            }
			
		} else {
			result.status = getStatus(null,status.code,context);
		}
    	return result;
    }
    
   public ResultData HeadImgUpload(int userid,String value,String spotspot,int x,int y,int w,int h,int qty,Context context){
    	
        ResultData result = new ResultData();   
    	
        JSONObject om = API.getUploadHeadImgJson(userid,value,spotspot,x,y,w,h,qty,context);
        HttpStatus status = Http.doPost("http://api.example:10010/RT_V2.0/route.do", new DES().encrypt(om.toString()), Function.isCMWAP(context));
        if (status.code == 200) 
        {
            try 
            {
                String content = new String(status.result, "UTF-8");
                result.status = getStatus(content,status.code,context);
                if (result.status.code == 0) 
                {
                	List<Object> _list = new ArrayList<Object>();
                    JSONObject objBody = new JSONObject(content).getJSONObject("body");
                    Map<String,Object> imgmap = new HashMap<String, Object>();

                    imgmap.put("avatarurl", objBody.isNull("avatarurl") == true ? "" :objBody.getString("avatarurl"));
                    _list.add(imgmap);
                    result.list = _list;
                }
                else
                {
                	result.list = null;
                }

            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
                result.status = getStatus("",status.code,context);
            } catch (JSONException e) {
                e.printStackTrace();
                result.status = getStatus("",status.code,context);
            }
        } else {
        	result.status = getStatus(null,status.code,context);
        }
    	
        return result;
    
    }
    
    public ResultData headUpload(int userid,int userlevel,JSONObject params,List<String> pathlist,Context context)
    {
    	ResultData result = new ResultData();
        JSONObject om = API.HeadImgJson(context);
    	MultipartEntity mpEntity = new MultipartEntity();
    	try 
    	{
    		if (pathlist != null && pathlist.size() > 0) 
    		{
    			int size = pathlist.size();
    			for(int i=0;i<size;i++)
    			{
					String imagePath = pathlist.get(i);
        			File file= new File(imagePath);
        			mpEntity.addPart("file", new FileBody(file));
    			}
    			
    		}

            mpEntity.addPart("params",new StringBody(new DES().encrypt(om.toString())));
        }
    	catch (UnsupportedEncodingException e1)
    	{
                e1.printStackTrace();
        }
    	
    	String url = "http://api.example:10010/RT_V2.0/upload.do?userid=" + userid;
        HttpStatus status = Http.doPost(url, mpEntity, Function.isCMWAP(context));
        if (status.code == 200) 
        {
            try 
            {
                String content = new String(status.result, "UTF-8");
                result.status = getStatus(content,status.code,context);
                if (result.status.code == 0) {
                    JSONObject jsonResult = new JSONObject(content);
                    JSONObject objBody = jsonResult.isNull("body") == true ? new JSONObject() : jsonResult.getJSONObject("body");
                    List<Object> list = new ArrayList<Object>();
                    JSONArray datas = objBody.isNull("imgs") ? new JSONArray() : objBody.getJSONArray("imgs");
                    if(datas!=null && datas.length() > 0)
                    {
                    	int size = datas.length();
                        for(int i = 0; i < size; i++)
                        {
                            JSONObject imgobj = datas.getJSONObject(i);
                            Map<String,Object> imgmap = new HashMap<String, Object>();
                            imgmap.put("imgid", imgobj.isNull("imgid") == true ? 0 :imgobj.getInt("imgid"));
                            imgmap.put("imgname", imgobj.isNull("imgname") == true ? "" :imgobj.getString("imgname"));
                            imgmap.put("imgurl", imgobj.isNull("imgurl") == true ? "" :imgobj.getString("imgurl"));
                            list.add(imgmap);
                            Log.i("info"," client  _list:"+list);
                        }
                    }
                    result.list = list;
                }
                else
                	result.list = null;
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
                result.status = getStatus("",status.code,context);
            } catch (JSONException e) {
                e.printStackTrace();
                result.status = getStatus("",status.code,context);
            }
        } else {
        	result.status = getStatus(null,status.code,context);
        }
    	
        return result;
    }
    
    public ResultData CheckMBInfo(int userid,String spotspot,String userports, Context context) {

        ResultData result = new ResultData();
        JSONObject om = API.getCheckMBInfoJson(userid,spotspot,userports,context);
        HttpStatus status = Http.doPost("http://api.example:10010/RT_V2.0/route.do", new DES().encrypt(om.toString()), Function.isCMWAP(context));
        if (status.code == 200) {
            try {
                String content = new String(status.result, "UTF-8");
                result.status = getStatus(content,status.code,context);
                if (result.status.code == 0) {
                    JSONObject jsonResult = new JSONObject(content);
                    JSONObject objHead = jsonResult.isNull("head") ? new JSONObject() : jsonResult.getJSONObject("head");
                    CommonData _obj = JSON.parseObject(objHead.toString(), CommonData.class);
                    result.objHead = _obj;
                }
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
                result.status = getStatus("",status.code,context);
            } catch (JSONException e) {
                e.printStackTrace();
                result.status = getStatus("",status.code,context);
            }
        } else {
        	result.status = getStatus(null,status.code,context);
        }
        
        return result;
    }
    
}
