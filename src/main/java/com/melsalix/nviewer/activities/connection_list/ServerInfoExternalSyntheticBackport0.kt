package com.melsalix.nviewer.activities.connection_list
