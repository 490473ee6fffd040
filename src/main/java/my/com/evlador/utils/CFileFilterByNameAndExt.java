package my.com.evlador.utils;

import java.io.File;

/**
 * Accepts the names that contain the file name criterion and end with the extension.
 */
public class CFileFilterByNameAndExt extends CFileExtFilter
{
	String m_FileName = null;

	@Override
	public boolean accept(File dir, String name) 
	{
		return name.contains(m_FileName) && super.accept(dir, name);
	}

	/**
	 * set the text that accepted names must contain
	 * @param pFileName part of the file name
	 */
	public void setFileName(String pFileName) 
	{
		m_FileName = pFileName;
	}
}
