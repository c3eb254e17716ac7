/*
 * Process-wide in-memory cache of the contact groups, contacts and discussion groups, plus the key
 * of the chat page now open. Every member is static and shares these lists. The getters return the
 * live lists, so callers see and cause changes directly. Lookups scan linearly and act on the
 * first match, by group id, friend id or account. The update methods patch a matching object in
 * place or append a new one.
 */
package com.renvarex.schoolconnect.utils;

import com.renvarex.schoolconnect.bean.ContactGroup;
import com.renvarex.schoolconnect.bean.ContactUser;
import com.renvarex.schoolconnect.bean.DiscussGroup;

import java.util.ArrayList;
import java.util.List;

public class ChatUtils {

	// 存用户所有分组
	private static List<ContactGroup> ALL_GROUPS = new ArrayList<ContactGroup>();

	// 存用户的所有好友
	private static List<ContactUser> ALL_USER = new ArrayList<ContactUser>();

	// 存所有的讨论组
	private static List<DiscussGroup> ALL_DISCUSS_GROUP = new ArrayList<DiscussGroup>();

	// 存某个讨论组里面的人
	public static List<ContactUser> DISCUSS_GROUP_USERS = new ArrayList<ContactUser>();

	// 当前打开的聊天页面的key
	private static String chatPageKey = null;

	public static void addGroup(ContactGroup group) {
		ALL_GROUPS.add(group);
	}

	public static void resetGroups() {
		ALL_GROUPS.clear();
	}

	public static List<ContactGroup> getAllGroups() {
		return ALL_GROUPS;
	}

	public static ContactGroup getGroupDependID(int groupID) {
		for (ContactGroup group : ALL_GROUPS) {
			if (group.getGroupId() == groupID) {
				return group;
			}
		}
		return null;
	}

	public static void resetAllUsers() {
		ALL_USER.clear();
	}

	public static void addUser(ContactUser user) {
		ALL_USER.add(user);
	}

	public static List<ContactUser> getAllUsers() {
		return ALL_USER;
	}

	/**
	 * Online users, those with getOnline() == 1, come first, then all others, each keeping
	 * ALL_USER order. For example, A offline, B online, C offline gives B, A, C.
	 */
	public static List<ContactUser> getUsersDepndGroupId(int groupid) {
		List<ContactUser> usersOnline = new ArrayList<ContactUser>();
		List<ContactUser> usersOffline = new ArrayList<ContactUser>();
		for (ContactUser user : ALL_USER) {
			if (user.getGroupId() == groupid) {
				if (user.getOnline() == 1) {
					usersOnline.add(user);
				} else {
					usersOffline.add(user);
				}
			}
		}
		usersOnline.addAll(usersOffline);
		return usersOnline;
	}

	/**
	 * 删除某个聊天组
	 * 
	 * @param groupID
	 */
	public static void deleteGroup(int groupID) {
		// 先设置组内成员为不在任何组内
		for (ContactUser user : ALL_USER) {
			if (user.getGroupId() == groupID) {
				// Members are moved to group -1 before the group is removed, so no user keeps
				// pointing at a missing group.
				user.setGroupId(-1);
			}
		}

		int index = -1;
		for (int i = 0; i < ALL_GROUPS.size(); i++) {
			if (ALL_GROUPS.get(i).getGroupId() == groupID) {
				index = i;
				break;
			}
		}
		// Only the first group with this id is removed, and an unknown id changes nothing.
		if (index != -1) {
			ALL_GROUPS.remove(index);
		}
	}

	/**
	 * 更新联系人信息
	 * 
	 * @param newUser
	 */
	public static void updateUser(ContactUser newUser) {
		ContactUser user = null;
		for (int i = 0; i < ALL_USER.size(); i++) {
			if (ALL_USER.get(i).getFriendId() == newUser.getFriendId()) {
				user = ALL_USER.get(i);
				break;
			}
		}
		// Fields are copied onto the existing object, so lists already holding it see the change.
		// Users not found by friendId are appended.
		if (user != null) {
			user.setFnvrUsername(newUser.getFnvrUsername());
			user.setFriendac(newUser.getFriendac());
			user.setFriendId(newUser.getFriendId());
			user.setRemark(newUser.getRemark());
			user.setGroupId(newUser.getGroupId());
			user.setHeadIconId(newUser.getHeadIconId());
			user.setOnline(newUser.getOnline());
			user.setPhoneNumber(newUser.getPhoneNumber());
		} else {
			ALL_USER.add(newUser);
		}
	}

	/**
	 * 更新分组信息
	 * 
	 * @param newGroup
	 */
	public static void updateGroup(ContactGroup newGroup) {
		ContactGroup group = null;
		for (int i = 0; i < ALL_GROUPS.size(); i++) {
			if (ALL_GROUPS.get(i).getGroupId() == newGroup.getGroupId()) {
				group = ALL_GROUPS.get(i);
				break;
			}
		}
		if (group != null) {
			// Only the sort and the name are copied, and the group id stays as matched.
			group.setSort(newGroup.getSort());
			group.setFnvrGroupname(newGroup.getFnvrGroupname());
		} else {
			ALL_GROUPS.add(newGroup);
		}
	}

	public static void deleteUser(int friendId) {

		int index = -1;
		for (int i = 0; i < ALL_USER.size(); i++) {
			if (ALL_USER.get(i).getFriendId() == friendId) {
				index = i;
				break;
			}
		}
		// Removes only the first user with this friendId. An unknown id changes nothing.
		if (index != -1) {
			ALL_USER.remove(index);
		}
	}
	
	public static void deleteUser(String account){
		// Resolves the account to a friendId and then removes by id. Unknown accounts are ignored.
		ContactUser user=getUserDependAccount(account);
		if(user!=null){
			int friendId=user.getFriendId();
			deleteUser(friendId);
		}
	}

	public static ContactUser getUserDependID(int userID) {
		for (ContactUser user : ALL_USER) {
			if (user.getFriendId() == userID) {
				return user;
			}
		}
		return null;
	}

	public static ContactUser getUserDependAccount(String account) {
		for (ContactUser user : ALL_USER) {
			// equals is called on each stored account, so a null argument matches nobody and the
			// method returns null.
			if (user.getFriendac().equals(account)) {
				return user;
			}
		}
		return null;
	}

	public static boolean isExistUser(String account) {
		for (ContactUser user : ALL_USER) {
			if (user.getFriendac().equals(account)) {
				return true;
			}
		}
		return false;
	}

	public static void addChatPageKey(String key) {
		// Passing null clears the key, so isChatPageVisible is then false for every key.
		chatPageKey = key;
	}

	// 判断当前打开的聊天页面是否为key对应的页面
	public static boolean isChatPageVisible(String key) {
		// null on either side counts as not visible. Otherwise the keys must be equal.
		if (key == null || chatPageKey == null) {
			return false;
		} else if (chatPageKey.equals(key)) {
			return true;
		}
		return false;
	}

	public static void addDiscussGroup(DiscussGroup group) {
		ALL_DISCUSS_GROUP.add(group);
	}

	public static void resetDiscussGroups() {
		ALL_DISCUSS_GROUP.clear();
	}

	public static List<DiscussGroup> getAllDiscussGroups() {
		return ALL_DISCUSS_GROUP;
	}

	public static DiscussGroup getDiscussGroupDependID(int groupID) {
		for (DiscussGroup group : ALL_DISCUSS_GROUP) {
			if (group.getGroupId() == groupID) {
				return group;
			}
		}
		return null;
	}

	public static void deleteDiscussGroup(int groupID) {
		int index = -1;
		for (int i = 0; i < ALL_DISCUSS_GROUP.size(); i++) {
			if (ALL_DISCUSS_GROUP.get(i).getGroupId() == groupID) {
				index = i;
				break;
			}
		}
		// Removes only the first discussion group with this id.
		if (index != -1) {
			ALL_DISCUSS_GROUP.remove(index);
		}
	}

}
