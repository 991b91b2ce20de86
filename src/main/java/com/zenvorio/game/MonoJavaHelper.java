package com.zenvorio.game;

import android.app.Application;
import android.content.Context;

import java.io.File;

public class MonoJavaHelper
{
	private static Application s_Application;
	
	public static void SetApplication(Application application)
	{
		s_Application = application;
	}
	
	/**
	 * The folder the game keeps its extracted Assembly-CSharp.dll in, ending with a separator.
	 */
	public static String GetGameDllDirPath(Context context)
	{
		return context.getExternalFilesDir(null).getPath() + File.separator;
	}
}
