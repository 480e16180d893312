/*
 * Serves a device's performance tab as an HTML page. It reads the device key from the devId
 * parameter, loads or creates its per-session beans, and picks one body for the device.
 * Virtual-machine hosts get a fixed message. Hosts running hpux or linux with WBEM support are
 * handed to the property-page SyncBean. Other deployed hosts get the SNMP utilization table or an
 * SNMP-disabled error, and hosts with no OS name get a no-data notice. A trailing script stamps
 * the update time, builds a link back to this page with isAutoRefresh set, and starts the refresh
 * timer; any exception goes to the error page named when the page context is built.
 */
package org.apache.jsp.mxportal.bladeime;

import com.hp.mx.core.nodemanager.MgmtProtoType_t;
import com.hp.mx.core.nodemanager.MxNode;
import com.hp.mx.core.nodemanager.NodeSubTypeMapper;
import com.hp.mx.database.GlobalSettings;
import com.hp.mx.html.core.MxHtmlUtil;
import com.hp.mx.portal.i18n.MonteroResourceManager;
import com.hp.mx.portal.ui.MxBean;
import com.hp.mx.portal.ui.MxDateAndTime;
import com.hp.mx.propertypages.mxManager.MxPropertyPageInstance;
import com.hp.mx.propertypages.mxManager.SyncBean;
import com.hp.mx.propertypages.mxManager.mxPageManager;

import java.net.URLEncoder;
import java.util.List;
import java.util.ResourceBundle;

import javax.servlet.ServletConfig;
import javax.servlet.ServletContext;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;
import javax.servlet.jsp.JspFactory;
import javax.servlet.jsp.JspWriter;
import javax.servlet.jsp.PageContext;
import javax.servlet.jsp.SkipPageException;

public final class UtilizationData_jsp extends org.apache.jasper.runtime.HttpJspBase
    implements org.apache.jasper.runtime.JspSourceDependent {


  private static java.util.Vector _jspx_dependants;

  public java.util.List getDependants() {
    return _jspx_dependants;
  }

  public void _jspService(HttpServletRequest request, HttpServletResponse response)
        throws java.io.IOException, ServletException {

    JspFactory _jspxFactory = null;
    javax.servlet.jsp.PageContext pageContext = null;
    HttpSession session = null;
    ServletContext application = null;
    ServletConfig config = null;
    JspWriter out = null;
    Object page = this;
    JspWriter _jspx_out = null;
    PageContext _jspx_page_context = null;


    try {
      _jspxFactory = JspFactory.getDefaultFactory();
      response.setContentType("text/html");
      // The arguments name the error page that handlePageException forwards to, require a session,
      // and set an 8192-byte output buffer that flushes automatically when full.
      pageContext = _jspxFactory.getPageContext(this, request, response,
			"/mxportal/bladeime/BladeIMEErrorHandlerPage.jsp", true, 8192, true);
      _jspx_page_context = pageContext;
      application = pageContext.getServletContext();
      config = pageContext.getServletConfig();
      session = pageContext.getSession();
      out = pageContext.getOut();
      _jspx_out = out;

      out.write("\r\n\r\n\r\n \r\n\r\n");
      com.hp.mx.portal.MonteroBean monteroBean = null;
      // Locking on the session makes the lookup and the create one step, so two concurrent
      // requests in the same session cannot each store a different monteroBean; the same pattern
      // repeats for each session bean below.
      synchronized (session) {
        monteroBean = (com.hp.mx.portal.MonteroBean) _jspx_page_context.getAttribute("monteroBean", PageContext.SESSION_SCOPE);
        if (monteroBean == null){
          monteroBean = new com.hp.mx.portal.MonteroBean();
          _jspx_page_context.setAttribute("monteroBean", monteroBean, PageContext.SESSION_SCOPE);
        }
      }
      out.write('\r');
      out.write('\n');
      com.hp.mx.portal.ui.MxLoginBean loginBean = null;
      synchronized (session) {
        loginBean = (com.hp.mx.portal.ui.MxLoginBean) _jspx_page_context.getAttribute("loginBean", PageContext.SESSION_SCOPE);
        if (loginBean == null){
          loginBean = new com.hp.mx.portal.ui.MxLoginBean();
          _jspx_page_context.setAttribute("loginBean", loginBean, PageContext.SESSION_SCOPE);
        }
      }
      out.write('\r');
      out.write('\n');
      com.hp.mx.portal.res.MxResourceBean deviceBundle = null;
      synchronized (session) {
        deviceBundle = (com.hp.mx.portal.res.MxResourceBean) _jspx_page_context.getAttribute("deviceBundle", PageContext.SESSION_SCOPE);
        if (deviceBundle == null){
          deviceBundle = new com.hp.mx.portal.res.MxResourceBean();
          _jspx_page_context.setAttribute("deviceBundle", deviceBundle, PageContext.SESSION_SCOPE);
        }
      }
      out.write('\r');
      out.write('\n');
      com.hp.mx.portal.performance.DeviceInfoBean deviceInfoBean = null;
      synchronized (session) {
        deviceInfoBean = (com.hp.mx.portal.performance.DeviceInfoBean) _jspx_page_context.getAttribute("deviceInfoBean", PageContext.SESSION_SCOPE);
        if (deviceInfoBean == null){
          deviceInfoBean = new com.hp.mx.portal.performance.DeviceInfoBean();
          _jspx_page_context.setAttribute("deviceInfoBean", deviceInfoBean, PageContext.SESSION_SCOPE);
        }
      }
      out.write('\r');
      out.write('\n');
      com.hp.mx.portal.performance.Utilization utilBean = null;
      // utilBean is page-scoped, so a fresh Utilization is created on every request and nothing
      // carries over between requests.
      synchronized (_jspx_page_context) {
        utilBean = (com.hp.mx.portal.performance.Utilization) _jspx_page_context.getAttribute("utilBean", PageContext.PAGE_SCOPE);
        if (utilBean == null){
          utilBean = new com.hp.mx.portal.performance.Utilization();
          _jspx_page_context.setAttribute("utilBean", utilBean, PageContext.PAGE_SCOPE);
        }
      }
      out.write('\r');
      out.write('\n');
      com.hp.mx.propertypages.mxManager.MxPropertyPageInstanceManager instanceManager = null;
      synchronized (session) {
        instanceManager = (com.hp.mx.propertypages.mxManager.MxPropertyPageInstanceManager) _jspx_page_context.getAttribute("instanceManager", PageContext.SESSION_SCOPE);
        if (instanceManager == null){
          instanceManager = new com.hp.mx.propertypages.mxManager.MxPropertyPageInstanceManager();
          _jspx_page_context.setAttribute("instanceManager", instanceManager, PageContext.SESSION_SCOPE);
        }
      }
      out.write("\r\n\r\n");
 
 // read init parameters from request object
  MxBean.jspInit(request,response);

  //redirects the page to login page if logged out
  if (loginBean.checkLogoutConditionForWebPage(pageContext))
  	return;

  // The bundle, monteroBean and deviceInfoBean are initialized in dependency order: loginBean
  // feeds the first two, and deviceInfoBean needs the initialized monteroBean plus the device key.
  deviceBundle.init(loginBean, "MxDeviceBundle");

  // A missing or non-numeric devId throws NumberFormatException here; the catch block below then
  // routes it to the error page.
  int devKey = Integer.parseInt(request.getParameter("devId"));

  monteroBean.initialize(loginBean);
  deviceInfoBean.initialize(monteroBean, devKey);

  MxNode node = deviceInfoBean.getMxNode();
  List subTypes = node.getDeviceSubTypes();

  // initialize the MxDateAndTime object with valid login bean so that user specified time zone preferences are reflected.
  MxDateAndTime dateAndTime = new MxDateAndTime(loginBean.getLocalePreferred(), loginBean.getTimeZone());

  //get the performance options from global scale
  boolean isWbemPage = false;
  // When the settings are absent, the defaults "checked" and "enabled" leave both SNMP and WBEM
  // refresh switched on; later checks compare these exact, case-sensitive strings.
  String isSnmpEnabledOnGlobalScale = GlobalSettings.getProperty ("snmp_check_state", "checked");
  String wbemEnabled = GlobalSettings.getProperty("wbemEnableState", "enabled");
 
      out.write("\r\n<html>\r\n    <head>\r\n        \r\n\r\n        ");
      MxHtmlUtil.dumpHeadBegin(out);
      out.write("\r\n        ");
      MxHtmlUtil.dumpHeadEnd(out);
      out.write("\r\n\t\t");
 
		String sIndex = request.getParameter("index");
		String actionMsg 		= "";
		String causeMsg 		= "";
		String errorMsg			= "";	
		int			tabIndex	= 0;
		if (sIndex != null)
		{
			// tabIndex stays 0 when index is absent; for index=2 it becomes 2, and it is only used
			// when building linkUrl below.
			tabIndex = Integer.parseInt(sIndex);
		}
		
      out.write("\r\n\r\n\t\t<link type='text/css' rel='stylesheet' href='");
      out.print("/mxportal");
      out.write("/css/MxTools.css'>\r\n\t\t<link type='text/css' rel='stylesheet' href='");
      out.print("/mxportal");
      out.write("/bladeime/skin/css/default.css'>\r\n\t\t");
 //these files are included to get access to the helppage
      out.write("\r\n\t\t<script src=\"");
      out.print("/mxportal");
      out.write("/js/MxPortalApi.js\" language=\"JavaScript\" type=\"text/javascript\"></script>\r\n\t\t<script src=\"");
      out.print("/mxportal");
      // myOnLoad sizes the ID_WORKSPACE element in the grandparent frame to the PERFORMACE_PAGE
      // height plus the timetd height, falling back to the window's outer size when a measured
      // size is 0. The isWbemPage variable it reads is declared by the later inline script, which
      // has already run by the time onLoad fires. getDimentions returns a width-and-height pair
      // for the given element id.
      out.write("/bladeime/skin/js/Skin.js\" language=\"JavaScript\" type=\"text/javascript\"></script>\r\n\t\t\r\n        <script language=\"javascript\" type=\"text/javascript\">\r\n        function myOnLoad()\r\n        {\r\n\t\t\tisLoaded = true;\r\n            MxPortalWorkspaceSetHelpTopicEx(\"bladeime\",\"bladeIME_performanceTab\");\r\n\t\t\t\r\n\t\t\t//do this if it is not HP UX Server\r\n\t\t\tif(isWbemPage == false)\r\n\t\t\t\tif(parent.hideLoading)\r\n\t\t\t\t{\r\n\t\t\t\t\tparent.hideLoading();\r\n\t\t\t\t}\r\n\r\n            var oSelf = parent.parent.document.getElementById(\"ID_WORKSPACE\");\r\n\t\t\tif(!(oSelf))\r\n\t\t\t\treturn false;\r\n\r\n            var h = document.getElementById(\"PERFORMACE_PAGE\").offsetHeight;\r\n            var w = document.getElementById(\"PERFORMACE_PAGE\").offsetWidth;\r\n\r\n\t\t\t//Now add the height of the timetd \r\n\t\t\tvar timetdId = document.getElementById(\"timetd\");\r\n\r\n\t\t\tif(timetdId) \r\n\t\t\t{\r\n\t\t\t\tvar timeTdHt = timetdId.offsetHeight;\r\n\t\t\t\th = eval(h + \"+ \" + timeTdHt);\r\n\t\t\t}\r\n\t\t\t           \r\n\t\t\tif (h == 0) {\r\n\t\t\t\toSelf.style.height = window.outerHeight;\r\n\t\t\t} \r\n\t\t\telse {\r\n\t\t\t\toSelf.style.height = h;\r\n");
      out.write("\t\t\t}\r\n\r\n\t\t\tif (w == 0)\r\n\t\t\t{\r\n\t\t\t\toSelf.style.width = window.outerWidth;\r\n\t\t\t}\r\n\t\t\telse\r\n\t\t\t{\r\n\t\t\t\toSelf.style.width = w;\r\n\t\t\t}\t\t\t\t\r\n        }\r\n\r\n\t\tfunction getDimentions(id)\r\n\t\t{\r\n\t\t\t//Setting the context-sensitive help for Picture View in HP Blade Sytemes page.\r\n\t\t\tbpvDimentions = new Array();\r\n\t\t\tvar h = document.getElementById(id).offsetHeight;\r\n\t\t\tvar w = document.getElementById(id).offsetWidth;\r\n\r\n\t\t\tif (h == 0) {\r\n\t\t\t\th = window.outerHeight;\r\n\t\t\t}\r\n\r\n\t\t\tif (w == 0)\r\n\t\t\t{\r\n\t\t\t\tw = window.outerWidth;\r\n\t\t\t}\r\n\r\n\t\t\tbpvDimentions[0] = w;\r\n\t\t\tbpvDimentions[1] = h;\r\n\t\t\treturn bpvDimentions;\r\n\t\t}\r\n\r\n        </script>\r\n    </head>\r\n    <body   style=\"margin: 0px; padding: 0px;\" onLoad='myOnLoad()' >\r\n\r\n\t");
 // The hidden refresh iframe is only written on a normal load. A request made with isAutoRefresh
 // gets no iframe, so its script finds refreshFrame null and does not start another timer.
 if (request.getParameter("isAutoRefresh")== null) {
      out.write("\r\n\t\t<iframe id=\"refreshFrame\" SRC=\"");
      out.print( MxHtmlUtil.getBlankSrc(request));
      out.write("\" style=\"display:none\"></iframe> \r\n\t");
 }
      // timetd holds the "Updated" timestamp. PERFORMACE_PAGE holds the whole body, and
      // resetDisplayOnAutoRefresh replaces it with the refresh frame's copy.
      out.write("\r\n\t<table align=\"right\"> <tr><td><div id=\"timetd\">&nbsp;</div></td></tr></table>\r\n    <div id=\"PERFORMACE_PAGE\">\r\n\t");
 // Subtypes are compared by their string form. The two virtual-machine host checks come first, so
 // such hosts never reach the OS-based branches.
 if(subTypes.contains( NodeSubTypeMapper.VMHOST_SUBTYPE.toString()))      
	{
      out.write("\r\n\t\t<br><br>\r\n\t\t");
      out.print(MonteroResourceManager.getInstance().getString("vmm.PerformanceMessage", loginBean.getLocale()));
      out.write("\r\n\t\t");
      out.print(MonteroResourceManager.getInstance().getString("VMM_Msg", loginBean.getLocale()));
      out.write("\r\n\t\t<br><br>\r\n\t\t");
}else if(subTypes.contains( NodeSubTypeMapper.HPVMHOST_SUBTYPE.toString()))      
	{
      out.write("\r\n\t\t<br><br>\r\n\t\t");
      out.print(MonteroResourceManager.getInstance().getString("vmm.PerformanceMessage", loginBean.getLocale()));
      out.write("\r\n\t\t");
      out.print(MonteroResourceManager.getInstance().getString("HPVM_Msg", loginBean.getLocale()));
      out.write("\r\n\t\t<br><br>\r\n\t\t");
		}else if(node.getOSName()!=null && node.getOSName().length()>0 && !node.getOSName().equalsIgnoreCase("Undeployed"))
		{
			// Only OS names equal to "hpux" or "linux", ignoring case, and only when the node
			// reports WBEM support, take the property-page path. This sets isWbemPage, which
			// switches the trailing script to the WBEM refresh functions.
			if ((node.getOSName().equalsIgnoreCase("hpux") || node.getOSName().equalsIgnoreCase("linux")) && 
				  node.getIsProtocolSupported(MgmtProtoType_t.WBEM_PROTO))
  			{
  				isWbemPage=true;

  				// The new timestamp keys the property-page instance; it is used to create that
  				// instance and then to fetch it back.
  				String timeStamp   = instanceManager.getNewTimeStamp();
				String dnsName     = node.getHostName();
				String systemName  = node.getWorkingAddress();
				String nodeGUID    = node.getGUID().toString();

				instanceManager.initPropertyPageInstance(timeStamp);
	
				SyncBean sync = null;
				mxPageManager manager = null;

	  			String tabSelected    = request.getParameter("selection");
				// "ID_PERF" in any case gets the group digit prepended, so "id_perf" becomes
				// "4id_perf". A missing selection defaults to "4ID_PERF", and other values pass
				// through unchanged.
				if (tabSelected != null && tabSelected.equalsIgnoreCase("ID_PERF")) // prepend the group no
					tabSelected = "4" + tabSelected; 					
	
				if (tabSelected == null)
					tabSelected = "4ID_PERF";

			
			    ResourceBundle proppgRB = ResourceBundle.getBundle("com.hp.mx.propertypages.res.MxPropertyPages",loginBean.getLocale());	
				
				MxPropertyPageInstance inst = instanceManager.getPropertyPageInstance(timeStamp); 
				// If no instance is found for the timestamp, nothing is rendered for the WBEM
				// branch and the div stays empty apart from the script.
				if (null != inst) {
		  			sync =  inst.getSyncBean();
		  			manager = inst.getPageManagerBean();
		  			manager.setLoginBean(loginBean);
		  			// utilSetup receives the page's writer and writes the WBEM performance content
		  			// straight into the response.
		  			sync.utilSetup(loginBean, manager, request,systemName, dnsName, nodeGUID, tabSelected, application, proppgRB, out, timeStamp);
				}
	    	   
  			}//end of if WBEM page
			else
			{
				if(isSnmpEnabledOnGlobalScale.equals("checked"))
				{
     
      out.write("\r\n\t\t\t<table border=\"0\" cellpadding=\"0\" cellspacing=\"0\" style=\"margin-top:0px;margin-bottom:0px\">\r\n\t\t\t<tr>\r\n\t\t\t  <td class='value'>\r\n\t\t\t  ");

							// The utilization bean must be initialized with the device and writer
							// before renderPerformanceTab writes the table into the cell.
							utilBean.initialize(deviceInfoBean,out);
							utilBean.renderPerformanceTab(true);
	                     
      out.write("\t\t \t\t\t    \r\n\t\t\t  </td>\r\n\t\t\t</tr>\r\n\t\t  </table>\r\n\t   ");
	
				}//if snmp is enabled on global scale
				else
				{
					// These three messages are set only when SNMP is off globally; the errorMsg
					// length check below is what prints them.
					errorMsg = MonteroResourceManager.getInstance().getString("error.NO_PERFORMANCE_DATA", loginBean.getLocale());
					causeMsg = MonteroResourceManager.getInstance().getString("cause.SNMP_DISABLED", loginBean.getLocale());
					actionMsg = MonteroResourceManager.getInstance().getString("action.ENABLE_SNMP_STEPS", loginBean.getLocale());
				}
			}
		}
		else
		{			
      out.write("\r\n\t\t  <br><b>\r\n\t\t  ");
      out.print(MonteroResourceManager.getInstance().getString("NO_OS_PERFORMANCEDATA", loginBean.getLocale()));
      out.write("\r\n\t\t  <br>\r\n\t\t  1. ");
      out.print(MonteroResourceManager.getInstance().getString("NO_OS_PERFORMANCEDATA_REASON_1", loginBean.getLocale()));
      out.write("\r\n\t\t  <br>\r\n\t\t  2. ");
      out.print(MonteroResourceManager.getInstance().getString("NO_OS_PERFORMANCEDATA_REASON_2", loginBean.getLocale()));
      out.write("\r\n\t\t </b><br>\r\n\t\t  ");
} 
      out.write("\r\n\r\n\t  ");

		// errorMsg keeps its empty initial value in every other branch, so the error block appears
		// only for the SNMP-disabled case.
		if (errorMsg.length()!=0)
		{
		
      out.write("\r\n\t  <br><br>\r\n\r\n\t\t<p class=\"error-instruction\">\r\n\t\t\t");
      out.print(errorMsg);
      out.write("<br><br>\r\n\t\t\t");
      out.print(causeMsg);
      out.write("<br><br>\r\n\t\t\t");
      out.print(actionMsg);
      out.write("<br>\r\n\t\t</p>\r\n\t");
 }
      out.write("\r\n</div>\r\n<script>\r\n\r\n\tvar isWbemPage = ");
      // Prints the Java boolean as a JavaScript literal, true or false, which myOnLoad and the
      // refresh code below test.
      out.print(isWbemPage);
      out.write(";\r\n\tvar updateTime = \"");
      out.print(dateAndTime.getCurrentDateTimeStringSIMFormatWithSeconds());
      out.write("\";\r\n\r\n\tif(isWbemPage == false)\r\n\t{\r\n\t\tdocument.getElementById(\"timetd\").innerHTML = \r\n\t\t\t'");
      out.print(MonteroResourceManager.getInstance().getString("Updated", loginBean.getLocale()));
      out.write(" ' + updateTime;\r\n\t}\r\n\r\n\tvar refreshFrame = document.getElementById(\"refreshFrame\");\t\r\n\tvar isLoaded = false;\r\n\tvar master = document.getElementById(\"master\");\r\n\r\n\t");

	// the selection value ends up inside a script string, so it is URL-encoded
	String selectionParam = request.getParameter("selection");
	// A missing selection becomes the text null in the URL. For example, index=1, devId=42 and
	// selection=4ID_PERF give
	// "/mxportal/bladeime/UtilizationData.jsp?index=1&devId=42&selection=4ID_PERF".
	String linkUrl = "/mxportal/bladeime/UtilizationData.jsp?" +
		   "index=" + tabIndex +
		   "&devId=" + devKey +
		   "&selection=" + (selectionParam == null ? null : URLEncoder.encode(selectionParam, "UTF-8"));
	
      out.write("\r\n\tvar linkUrl = \"");
      out.print(linkUrl);
      // Non-WBEM pages with SNMP "checked" use the MONTERO timer. The else branch is taken by WBEM
      // pages and also by non-WBEM pages whose SNMP setting differs; it starts startRefreshForHpUx
      // only when the WBEM setting equals "enabled".
      out.write("\" + \"&isRefreshRequired=true&updateLinkSelected=true&isAutoRefresh=true\";\t\t\r\n\t\r\n\t//initiate the refresh timer\r\n\tif(refreshFrame)\r\n\t{\r\n\t\t//check for snmp support before auto refresh, if OS is not HP Ux\r\n\t\tif(isWbemPage == false && \"");
      out.print(isSnmpEnabledOnGlobalScale);
      out.write("\" == \"checked\")\r\n\t\t{\r\n\t\t\tsetTimeout(\"autoRefreshMontero()\", MONTERO_REFRESH_INTERVAL);\r\n\t\t}\r\n\t\telse //indicates OS is HP Ux. check for WBEM support before auto refresh \r\n\t\t{\r\n\t\t\tif(");
      out.print(wbemEnabled.equals("enabled"));
      out.write(")\r\n\t\t\t{\r\n\t\t\t\tstartRefreshForHpUx();\t\t\t\r\n\t\t\t}\r\n\t\t}\r\n\t}\t\r\n\r\n\t//refresh the display area\r\n\tfunction resetDisplayOnAutoRefresh()\r\n\t{\r\n\t\tif(isWbemPage == true)\t\r\n\t\t\tresetDisplayOnAutoRefreshForHpUx();\t\t\r\n\t\telse\r\n\t\t{\r\n\t\t\tdocument.getElementById(\"PERFORMACE_PAGE\").innerHTML = refreshFrame.contentWindow.document.getElementById(\"PERFORMACE_PAGE\").innerHTML;\t\r\n\t\t\tupdateRefreshTimeStamp();\r\n\t\t\tsetTimeout(\"autoRefreshMontero()\", MONTERO_REFRESH_INTERVAL);\r\n\t\t}\r\n\t}\t\r\n\t\r\n</script>\r\n</body>\r\n</html>");
    } catch (Throwable t) {
      // SkipPageException just ends the request. Any other Throwable discards buffered output that
      // has not been flushed and is forwarded to the configured error page.
      if (!(t instanceof SkipPageException)){
        out = _jspx_out;
        if (out != null && out.getBufferSize() != 0)
          out.clearBuffer();
        if (_jspx_page_context != null) _jspx_page_context.handlePageException(t);
      }
    } finally {
      // Runs on every exit, including the early return after the logout redirect, so the page
      // context is always handed back to the factory.
      if (_jspxFactory != null) _jspxFactory.releasePageContext(_jspx_page_context);
    }
  }
}
