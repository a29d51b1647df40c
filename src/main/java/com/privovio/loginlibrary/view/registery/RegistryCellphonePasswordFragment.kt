package com.privovio.loginlibrary.view.registery
