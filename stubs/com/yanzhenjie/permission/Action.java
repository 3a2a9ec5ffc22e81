// Stand-in for AndPermission (com.yanzhenjie.permission.Action), a runtime-permission library that is not
// on Maven Central: the callback that receives the granted or the denied permissions.
package com.yanzhenjie.permission;

public interface Action<T> {

    void onAction(T data);
}
