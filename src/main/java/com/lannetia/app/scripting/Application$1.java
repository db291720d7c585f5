package com.lannetia.app.scripting;
