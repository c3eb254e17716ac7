/*
 * Pulls the messages queued on the server while the user was offline and stores them locally
 * through Dao, updating one session per conversation. Chat messages (MSGTYPE 1 and 2) are saved as
 * ChatMsgEntity, and a broadcast announces each one when its chat page is showing. MSGTYPE 3
 * entries carry a nested JSON body and are saved as OtherMsgEntity. Unlike the other requests
 * here, it posts nothing to mHandler, and a reply it cannot parse as JSON gives no result beyond
 * the stack trace and noticeNetworkError.
 */
package com.renvarex.schoolconnect.request.impl;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;

import com.renvarex.schoolconnect.bean.ChatMsgEntity;
import com.renvarex.schoolconnect.bean.MsgSession;
import com.renvarex.schoolconnect.bean.OtherMsgEntity;
import com.renvarex.schoolconnect.dao.Dao;
import com.renvarex.schoolconnect.request.Request;
import com.renvarex.schoolconnect.utils.ChatUtils;
import com.renvarex.schoolconnect.utils.MyConstant;
import com.renvarex.schoolconnect.utils.SharePreferenceHelper;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetOfflineMsgRequest extends Request{

	private Map<String,Object> map = new HashMap<String,Object>();
	/**
	 * Created for each successful parse and closed at its end; it is kept as a field so the
	 * finally block can reach it.
	 */
	private Dao dao;
	public GetOfflineMsgRequest(Handler mHandler,Context context){
		
		this.uri = MyConstant.HTTP_REQUEST_URI_RECEIVE_OFFLINE_MESSAGE;
		this.mHandler = mHandler;
		this.context=context;
	}
	
	public void parseJSONObject(JSONObject o) {
		try{
			if(o.optInt("flag")==1)
			{
				dao=new Dao(context);
				JSONArray j = o.optJSONArray("data");
				for(int i=0;i<j.length();i++)
				{
					// An entry whose MSGTYPE is not 1, 2 or 3 is skipped without being stored.
					if(j.getJSONObject(i).optInt("MSGTYPE")==1||j.getJSONObject(i).optInt("MSGTYPE")==2)
					{
						ChatMsgEntity c = new ChatMsgEntity();
						c.setMid(j.getJSONObject(i).optString("MID"));
						c.setSender(j.getJSONObject(i).optString("SENDER"));
						c.setReceiver(j.getJSONObject(i).optString("RECEVIER"));
						c.setContentType(j.getJSONObject(i).optInt("CONTENTTYPE"));
						c.setMsgType(j.getJSONObject(i).optInt("MSGTYPE"));
						c.setDate(j.getJSONObject(i).optString("MSGTIME"));
						c.setMsgContent(j.getJSONObject(i).optString("CONTENT"));
						String session=null;
						String key = null;
						// The session id and broadcast action depend on direction. For type 1 with
						// sender s1 and receiver r1, the session is "r1s1" and the action is
						// "s1_receiver_message_broadcast". For type 2, the session is the login
						// name plus the receiver, and the action is built from the receiver.
						if(c.getMsgType()==1)
						{
							session = c.getReceiver()+c.getSender();
							key = c.getSender()+"_receiver_message_broadcast";
						}
						else if(c.getMsgType()==2)
						{
							session = SharePreferenceHelper.getInstance(context).getFnvrLoginname()+c.getReceiver();
							key = c.getReceiver()+"_receiver_message_broadcast";
						}
						c.setSession(session);
						// An existing session is reused so its unread count carries over; a new
						// one gets the message type and is tied to the logged-in account.
						MsgSession msgSession = dao.getSession(session);
						if(msgSession==null)
						{
							msgSession = new MsgSession();
							msgSession.setType(c.getMsgType());
							msgSession.setSession(session);
							msgSession.setAccount(SharePreferenceHelper.getInstance(context).getFnvrLoginname());				
						}
						msgSession.setMid(c.getMid());
						// When the matching chat page is open, the message is shown at once, so
						// the unread count is zeroed instead of incremented.
						if(ChatUtils.isChatPageVisible(key))
						{
							msgSession.setUnReadMessage(0);
						}
						else
						{
							msgSession.addUnReadMessage();
						}
						
						// Both the session and the message are saved before the broadcast, which
						// carries only the mid.
						dao.saveSession(msgSession, context);
						dao.saveMessage(c);
						if(ChatUtils.isChatPageVisible(key))
						{
							Intent chat_intent = new Intent();
							chat_intent.putExtra("data", c.getMid());
							chat_intent.setAction(key);
							context.sendBroadcast(chat_intent);
						}
					}
					else if (j.getJSONObject(i).optInt("MSGTYPE")==3)
					{
						String content = j.getJSONObject(i).optString("CONTENT");
						String mid = j.getJSONObject(i).optString("MID");
						try
						{
							OtherMsgEntity c = new OtherMsgEntity();
							c.setMid(mid);
							// CONTENT is itself a JSON string with id, type, datetime, title and
							// content; a missing key makes getInt or getString throw.
							JSONObject jo = new JSONObject(content);
							c.setId(jo.getInt("id"));
							c.setType(jo.getString("type"));
							c.setDatetime(jo.getString("datetime"));
							c.setTitle(jo.getString("title"));
							c.setContent(jo.getString("content"));
							// Entries with the same type and title for this account collect in one
							// session.
							String session = SharePreferenceHelper.getInstance(context).getFnvrLoginname()+c.getType()+c.getTitle();
							c.setSession(session);
							MsgSession msgSession = dao.getSession(session);
							if(msgSession==null)
							{
								msgSession = new MsgSession();
								msgSession.setType(3);
								msgSession.setSession(session);
								msgSession.setAccount(SharePreferenceHelper.getInstance(context).getFnvrLoginname());				
							}
							msgSession.setMid(mid);
							// Always counted as unread; this kind gets no visibility check and no
							// broadcast.
							msgSession.addUnReadMessage();
							dao.saveOtherMessage(c);
							dao.saveSession(msgSession, context);
						}
						 catch (Exception e)
						 {
							// Caught for each entry, so one bad notice is skipped and the loop
							// goes on to the next.
							e.printStackTrace();
						}
					}
				}
			}
		} catch (JSONException e) {
		}
		finally
		{
			// dao is only opened when the response flag is 1
			if(dao!=null)
			{
				dao.closeDb();
			}
		}
		
	}

	@Override
	public void onReceiveDataPostProcess(String d){
		System.out.println("onReceiveDataPostProcess:"+d);
		JSONObject o = null;
		try {
			o = new JSONObject(d);
		} catch (JSONException e) {
			e.printStackTrace();
			noticeNetworkError();
			return;
		}
		parseJSONObject(o);
	}

	@Override
	protected Map<String, Object> buildBodyMap() {
		map.put("account", SharePreferenceHelper.getInstance(context).getFnvrLoginname());
		map.put("reset",1);
		return map;
	}
	
}
