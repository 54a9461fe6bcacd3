package com.fentenor.app.live.util
