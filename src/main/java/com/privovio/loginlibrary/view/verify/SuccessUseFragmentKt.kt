package com.privovio.loginlibrary.view.verify
