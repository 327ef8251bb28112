/*
 * Fixes ResultVo's type parameter to User, giving that result a concrete class.
 */
package com.tortetec.online;

import com.tortetec.entity.ResultVo;
import com.tortetec.entity.User;

class MemberVo extends ResultVo<User> {

}
