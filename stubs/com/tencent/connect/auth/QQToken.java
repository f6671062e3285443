// Stand-in for the QQ open SDK's session token (com.tencent.connect.auth.QQToken). The requests that
// take it go to no server here, so it carries nothing.
package com.tencent.connect.auth;

public class QQToken {
}
