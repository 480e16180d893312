function MxPortalWorkspaceSetHelpTopicEx(product, topic) {
  top.MxPortalHelpTopic = product + "/" + topic;
}
