<%@ page isErrorPage="true" contentType="text/html; charset=UTF-8" %>
<html>
<head><link type='text/css' rel='stylesheet' href='/mxportal/bladeime/skin/css/default.css'></head>
<body><p class="error-instruction"><%= String.valueOf(exception).replace("&", "&amp;").replace("<", "&lt;") %></p></body>
</html>
