/*
 * String constants; the HTTPS prefix and the static domain part surround the client subdomain when
 * the chat page address is built.
 */
package com.zenvivel.verloopchatlibrary;

class Constants {
   static final String USERNAME ="userName";
   static final String EMAIL ="email";
   static final String URL_PART_HTTPS = "https://";
   static final String URL_PART_COMPANY = "companyUrlPart";
   static final String STATIC_DOMAIN_PART = ".zenvivel.io/livechat?";
}
