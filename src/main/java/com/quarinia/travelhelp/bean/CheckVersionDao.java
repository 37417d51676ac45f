package com.quarinia.travelhelp.bean;

/**
 * Response wrapper; data holds a single version record and is null when the response has none.
 */
public class CheckVersionDao extends BaseModel {
	

	public VersionDao data;

	public class VersionDao {
		/**
		 * id : 1
		 * vtype : android 
		 * code : 1 
		 * path : (apk download url)
		 * ctime : 1409635200000 userId : null note : 更新内容
		 */

		public int id;
		public String vtype;
		/**
		 * Kept as a float; ctime holds epoch milliseconds as text, as in the sample above.
		 */
		public float code;
		public String path;
		public String ctime;
		public String userId;
		public String note;

	}
}
