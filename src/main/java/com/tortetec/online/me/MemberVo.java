/*
 * Binds the generic result wrapper to User for member-detail replies.
 */
package com.tortetec.online.me;

import com.tortetec.entity.ResultVo;
import com.tortetec.entity.User;

class MemberVo extends ResultVo<User> {
}
