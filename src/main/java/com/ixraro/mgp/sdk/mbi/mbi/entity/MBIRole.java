/*
 * Keeps one shared role record, with an id, a name and a level, behind a lazily created instance
 * whose fields start from the default constants rather than null.
 */
package com.ixraro.mgp.sdk.mbi.mbi.entity;

import com.ixraro.mgp.sdk.mbi.mbi.constant.MBIConstant;

/**
 * The shared role record, starting from the MBIConstant.DEFAULTVALUE role values.
 */
public class MBIRole {
	private static MBIRole instance = null;
	private String roleId = MBIConstant.DEFAULTVALUE.DEFAULT_ROLEID;
	private String roleName = MBIConstant.DEFAULTVALUE.DEFAULT_ROLENAME;
	private int roleLevel = MBIConstant.DEFAULTVALUE.DEFAULT_ROLELEVEL;

	/**
	 * The first call creates the instance and later calls return it, so a role value set once
	 * stays until another set call replaces it.
	 */
	public static MBIRole getInstance()
	{
		if (instance == null)
		{
			instance = new MBIRole();
		}
		return instance;
	}
	private MBIRole() {
		super();
	}
	public String getRoleId() {
		return roleId;
	}
	public void setRoleId(String roleId) {
		this.roleId = roleId;
	}
	public String getRoleName() {
		return roleName;
	}
	public void setRoleName(String roleName) {
		this.roleName = roleName;
	}
	public int getRoleLevel() {
		return roleLevel;
	}
	public void setRoleLevel(int roleLevel) {
		this.roleLevel = roleLevel;
	}
}
