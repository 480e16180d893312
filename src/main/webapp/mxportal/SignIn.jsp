<%-- Stand-in for the portal's sign-in page: Tomcat's BASIC sign-in guards it, and it sends the user back to the page. --%>
<% response.sendRedirect(request.getParameter("page")); %>
