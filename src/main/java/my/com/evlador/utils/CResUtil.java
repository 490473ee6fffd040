package my.com.evlador.utils;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class CResUtil 
{
	// class members
	private ArrayList<Integer> m_ModuleList;
	private HashMap<String,String> m_ResourceMap;
	
	/**
	 * Constructor.
	 */
	public CResUtil()
	{
		m_ModuleList = new ArrayList<Integer>();
		m_ResourceMap = new HashMap<String,String>();
	}
	
	/**
	 * Return the resource file path based on its module id.
	 * 
	 * @param moduleId Module id.
	 * @return Resource file path.
	 * @throws Exception
	 */
	private String getResourceStrPath( Integer moduleId ) throws Exception
	{
		String strFilePath, strFile, strAppRoot, strAppLang;
		CUtilsManager ssMgr;
		
		try
		{
			strFile = null;
			
			// Create utils manager object
			ssMgr = new CUtilsManager();
			
			// Get application root
			strAppRoot = ssMgr.getAppRoot();
			if ( strAppRoot == null ) throw new Exception("System app root directory is not configured !");
			
			// Get application language
			strAppLang = ssMgr.getAppLang();
			if ( strAppLang == null ) throw new Exception("System app language is not configured !");
			
			// Get module file name
			if ( moduleId.intValue() == 0 )
			{
				strFile = "ResCommon.xml";
			}
			else if ( moduleId.intValue() == 1 )
			{
				strFile = "ResMain.xml";
			}
			else if ( moduleId.intValue() == 2 )
			{
				strFile = "ResMnt.xml";
			}
			else if ( moduleId.intValue() == 3 )
			{
				strFile = "ResRpt.xml";
			}
			else if ( moduleId.intValue() == 4 )
			{
				strFile = "ResCm.xml";
			}
			else if ( moduleId.intValue() == 5 )
			{
				strFile = "ResWebCt.xml";
			}
			// Only ids 0 to 5 map to a file; any other id ends here.
			if (strFile == null)
			{
				throw new Exception("System unable to retrieve file name from the given module id !");
			}
			
			// Create XML file path
			if ( strAppLang.equalsIgnoreCase("en") )
			{
				strFilePath = strAppRoot + File.separator 
							  + "WEB-INF" + File.separator
							  + "nls" + File.separator
							  + strFile;
			}
			else
			{
				strFilePath = strAppRoot + File.separator 
							  + "WEB-INF" + File.separator
							  + "nls" + File.separator
							  + strAppLang + File.separator
							  + strFile;
			}
			
			return strFilePath;
		}
		catch (Exception e)
		{
			CAppLogger.error(e.getMessage());
			throw e;
		}
	}
	
	/**
	 * Return node value as string based on its tag name.
	 * 
	 * @param tag Tag name.
	 * @param element Element object.
	 * @return Node value as string.
	 * @throws Exception
	 */
	private String getTagValue( String tag, Element element ) throws Exception 
	{
		NodeList nodes;
		Node node;
		String value;
		
		try
		{
			// Get node from the element
			nodes = element.getElementsByTagName(tag).item(0).getChildNodes();
			
			// Get first node
			node = nodes.item(0);
			if ( node == null ) 
			{
				value = "";
			}
			else
			{
				// Get value as string
				value = node.getNodeValue();
			}
			
			return value;
		}
		catch (Exception e)
		{
			CAppLogger.error(e.getMessage());
			throw e;
		}
	}
	
	/**
	 * Load the XML file content based on the module id.
	 * 
	 * @param moduleId Module id of the file.
	 * @throws Exception
	 */
	private void setResourceStrXML( Integer moduleId ) throws Exception
	{
		String strFileName, strResId, strResText;
		File fXmlFile;
		Element element;
		DocumentBuilderFactory dbFactory;
		DocumentBuilder dBuilder;
		Document doc;
		NodeList nList;
		Node nNode;
		
		try
		{
			// Initialize local vars
			strResId = "";
			strResText = "";
			
			// Get file name based on module id
			strFileName = getResourceStrPath(moduleId);
			
			// Get XML file object
			fXmlFile = new File(strFileName);
			
			// Init xml doc
			dbFactory = DocumentBuilderFactory.newInstance();
			// Do not resolve external entities
			dbFactory.setFeature("http://xml.org/sax/features/external-general-entities", false);
			dbFactory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			dbFactory.setXIncludeAware(false);
			dBuilder = dbFactory.newDocumentBuilder();
			
			// Open XML file
			doc = dBuilder.parse(fXmlFile);
			// Normalising merges adjacent text nodes, so getTagValue, which reads only the first
			// child of a tag, sees the whole text rather than a fragment.
			doc.getDocumentElement().normalize();
			
			// Get the resource nodes from the XML file
			nList = doc.getElementsByTagName("Resource");
			for (int i = 0; i < nList.getLength(); i++) 
			{
				nNode = nList.item(i);
				if ( nNode.getNodeType() == Node.ELEMENT_NODE ) 
				{
					element = (Element) nNode;
					// Get resource id
					strResId = getTagValue("ResourceId",element);
					// Get resource text
					strResText = getTagValue("Text",element);
					// Add to resource map
					m_ResourceMap.put(strResId, strResText);
				}
			}
		}
		catch (Exception e)
		{
			CAppLogger.error(e.getMessage());
			throw e;
		}
	}
	
	/**
	 * Return the value based on the given key.
	 * 
	 * @param resId Resource id.
	 * @return Value based on the resource id.
	 */
	public String getResourceTextById( String resId )
	{
		String strText;
		
		try
		{
			// Initialize local var
			strText = resId;
			
			// Get text from resource map
			strText = m_ResourceMap.get(resId);
			// A missing entry falls back to the id itself, so callers see the key instead of null.
			if ( strText == null || strText == "" )
			{
				strText = resId;
			}
			
			return strText;
		}
		catch (Exception e)
		{
			CAppLogger.error(e.getMessage());
			return resId;
		}
	}
	
	/**
	 * Load the given module XML file into memory.
	 * 
	 * @param moduleId Module id of the file.
	 * @throws Exception
	 */
	public void loadResourceStrXML( Integer moduleId ) throws Exception
	{
		try
		{
			// Check if the module id is already loaded to memory
			if ( m_ModuleList.contains(moduleId) ) return;
			
			// Add module id to array list
			m_ModuleList.add(moduleId);
			
			// Load XML file content to resource map
			setResourceStrXML(moduleId);
		}
		catch (Exception e)
		{
			CAppLogger.error(e.getMessage());
			throw e;
		}
	}
	
	/**
	 * Return the value based on the given key, with the given placeholders replaced.
	 * 
	 * @param resId Resource id.
	 * @param params Placeholder to replacement text map.
	 * @return Value based on the resource id.
	 */
	public String getResourceTextById( String resId, HashMap params )
	{
		String strText;
		
		try
		{
			// Initialize local var
			strText = resId;
			
			// Get text from resource map
			strText = m_ResourceMap.get(resId);
			if ( strText == null || strText == "" )
			{
				strText = resId;
			}
			else
			{
				// Iterate hash map
				for (Object configKey : params.entrySet()) 
				{
					String key = (String) ((Map.Entry)configKey).getKey();
					String value = (String) ((Map.Entry)configKey).getValue();
					strText = strText.replace(key, value);
				}
			}
	
			return strText;
		}
		catch (Exception e)
		{
			CAppLogger.error(e.getMessage());
			return resId;
		}
	}
}
