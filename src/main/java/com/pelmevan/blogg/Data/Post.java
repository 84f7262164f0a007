/*
 * Holds only a non-instantiable constants class that inherits the BaseColumns column names.
 */
package com.pelmevan.blogg.Data;

import android.provider.BaseColumns;

public class Post {
	
	public static final class Posts implements BaseColumns {
		
		private Posts() {}
		
	}
	

}
